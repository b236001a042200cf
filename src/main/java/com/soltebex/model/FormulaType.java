/*
 * Lists the three rules an XpFormula uses to price levels.
 */
package com.soltebex.model;

public enum FormulaType {
    LINEAR,
    EXPONENTIAL,
    TABLE
}
