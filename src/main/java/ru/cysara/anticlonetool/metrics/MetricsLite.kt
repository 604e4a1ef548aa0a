package ru.cysara.anticlonetool.metrics

/**
 * bStats' Metrics, shaded into the jar and relocated into this package.
 */
typealias MetricsLite = org.bstats.bukkit.Metrics
