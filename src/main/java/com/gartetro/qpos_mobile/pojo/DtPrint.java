/*
 * Gson model for four print-report text fields, report name, type, tag line and terms, each mapped
 * to the JSON key in its SerializedName annotation and kept by Expose for serializers limited to
 * exposed fields. All are strings, so absent keys leave null.
 */
package com.gartetro.qpos_mobile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DtPrint {

    @SerializedName("ReportName")
    @Expose
    private String reportName;
    @SerializedName("ReportType")
    @Expose
    private String reportType;
    @SerializedName("TagLine")
    @Expose
    private String tagLine;
    @SerializedName("TermsAndCondition")
    @Expose
    private String termsAndCondition;

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getTagLine() {
        return tagLine;
    }

    public void setTagLine(String tagLine) {
        this.tagLine = tagLine;
    }

    public String getTermsAndCondition() {
        return termsAndCondition;
    }

    public void setTermsAndCondition(String termsAndCondition) {
        this.termsAndCondition = termsAndCondition;
    }
}
