/*
 * Gson model for one line holding four values: its own id, a master id, a scheme id and a line
 * number, each read from the JSON key in its SerializedName annotation. The ids are plain strings
 * and nothing here checks them against other records.
 */
package com.gartetro.qpos_mobile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DtSchemeGroupTran {
        @SerializedName("Id")
        @Expose
            private String id;
        @SerializedName("MastId")
        @Expose
            private String mastId;
        @SerializedName("SchemeId")
        @Expose
            private String schemeId;
        /**
         * lineNo is an Integer, so a fractional JSON number such as 1.5 makes Gson fail to parse,
         * and an absent key leaves null.
         */
        @SerializedName("LineNo")
        @Expose
        private Integer lineNo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMastId() {
            return mastId;
        }

        public void setMastId(String mastId) {
            this.mastId = mastId;
        }

        public String getSchemeId() {
            return schemeId;
        }

        public void setSchemeId(String schemeId) {
            this.schemeId = schemeId;
        }

        public Integer getLineNo() {
            return lineNo;
        }

        public void setLineNo(Integer lineNo) {
            this.lineNo = lineNo;
        }

}
