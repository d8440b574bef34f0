/*
 * Lists five visual variants that a feature card can take.
 */
package com.velnovan.app.ui.components

enum class FeatureCardVariant { Default, Primary, Secondary, Accent, Warning }
