package br.ind.scenario.embrace2.features.multiroom.view

/*
* Class used to map master volume slider values to room sliders values
*
* Factors are used to convert values from master slider to rooms sliders
* */
class VolumeFactor(
    val startValue: Int,
    val masterStartValue: Int,
    val increaseFactor: Double,
    val decreaseFactor: Double,
    val allIsZero: Boolean,
    val allIsEquals: Boolean
)
