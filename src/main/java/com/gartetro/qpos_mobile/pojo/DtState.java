package com.gartetro.qpos_mobile.pojo;

/**
 * Gson element of the master-data state list. Nothing reads it, so it has no fields.
 */
public class DtState {
}
