package animation

import android.content.Context
import android.graphics.Camera
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Turns a view around its Y axis from one angle to another, seen at depth depthZ (moving away
 * when reverse, coming closer otherwise) around the centre (centerX, centerY).
 */
class Rotate3dAnimation(private val context: Context, private val fromDegrees: Float, private val toDegrees: Float,
                        private val centerX: Float, private val centerY: Float, private val depthZ: Float,
                        private val reverse: Boolean) : Animation() {

    /**
     * Created in initialize, so applyTransformation does nothing until the animation has been
     * initialized.
     */
    private var camera: Camera? = null

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        camera = Camera()
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // The angle is linear in time: from 0 to 90 degrees, interpolatedTime 0.5 gives 45.
        val degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime
        val camera = camera ?: return
        val matrix = t.matrix
        // Save and restore keep each frame's translation and rotation from adding up on the
        // camera.
        camera.save()
        // With reverse the depth goes from 0 out to depthZ; otherwise it starts at depthZ and
        // comes to 0.
        val z = if (reverse) depthZ * interpolatedTime else depthZ * (1.0f - interpolatedTime)
        camera.translate(0.0f, 0.0f, z)
        camera.rotateY(degrees)
        camera.getMatrix(matrix)
        camera.restore()
        // The pre and post translations make the turn happen around (centerX, centerY) rather than
        // the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY)
        matrix.postTranslate(centerX, centerY)
    }
}
