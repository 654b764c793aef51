package com.gartetro.qpos_mobile.pojo;

/**
 * Gson element of the master-data sales executive list. Nothing reads it, so it has no fields.
 */
public class DtSalesExeList {
}
