package com.dradato.polydata.polyinsights;

/**
 * Period an insight query covers, sent by name
 */
public enum TimeInterval {
    DAY, WEEK, MONTH, YEAR
}
