/*
 * Holds the totals shown as statistics: tracked hours and profit.
 */
package com.example.ui

data class StatsState(
    val totalHours: Double = 0.0,
    val totalProfit: Double = 0.0
)
