/*
 * A fixed set of ordered log levels, each holding a numeric value used for threshold comparisons
 * and a bracketed label returned by toString. The private constructor keeps instances limited to
 * those built here.
 */
package com.velvevo.util;

public final class LogLevel 
{
	private int value;
	private String label;

	// Define various levels.
    public static final LogLevel FINE = 
        new LogLevel(1, "FINE");
    public static final LogLevel INFO = 
        new LogLevel(2, "INFO");
    public static final LogLevel WARNING = 
        new LogLevel(3, "WARNING");
    public static final LogLevel OFF;

    static {
        new LogLevel(4, "SEVERE");
        OFF = new LogLevel(100, "OFF");
    }

    private LogLevel(int i, String s) {
        value = i;
        // For example, "INFO" is stored as "[INFO]".
        label = "[" + s + "]";
    }

	public final int getValue() {
        return value;
    }

	public final String toString() {
        return label;
    }
}
