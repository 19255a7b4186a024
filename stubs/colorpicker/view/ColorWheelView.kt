// Stand-in for the colour wheel view of a colour-picker library no registry here serves. Only its
// wheel type names are used (by ColorDialogBuilder.wheelType); the stand-in dialog draws no wheel.
package colorpicker.view

object ColorWheelView {
    enum class WheelType { FLOWER, CIRCLE }
}
