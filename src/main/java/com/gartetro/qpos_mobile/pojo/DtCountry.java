package com.gartetro.qpos_mobile.pojo;

/**
 * Gson element of the master-data country list. Nothing reads it, so it has no fields.
 */
public class DtCountry {
}
