package com.gartetro.qpos_mobile.pojo;

/**
 * Gson element of the master-data city list. Nothing reads it, so it has no fields.
 */
public class DtCity {
}
