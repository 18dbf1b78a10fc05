package com.galvovex.volley.model;

/**
 * An item of the homework's general statistics.
 */
public class GeneralStatisticsOptionBean {
}
