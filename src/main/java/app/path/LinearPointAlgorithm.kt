/*
 * Interpolates x, y and width in a straight line between the two newest nodes; addNode moves the
 * old end into the start. For example, with start x 10, end x 20 and t 0.25, getPoint gives x
 * 12.5.
 */
package app.path

import com.transsion.tpen.data.AbstractPointAlgorithm
import com.transsion.tpen.data.bean.PathPoint

class LinearPointAlgorithm : AbstractPointAlgorithm() {
    private val startPoint = PathPoint()
    private val endPoint = PathPoint()
    override fun addNode(node: PathPoint) {
        startPoint.set(endPoint)
        endPoint.set(node)
    }
    private fun lerp(a :Float,b:Float,alpha:Float):Float{
        return a + alpha *(b-a)
    }

    override  fun getPoint(t: Float): PathPoint {
        val x = lerp(startPoint.x,endPoint.x,t)
        val y = lerp(startPoint.y,endPoint.y,t)
        val width = lerp(startPoint.width,endPoint.width,t)
        return PathPoint(x,y,width)
    }

    /**
     * With both ends on the initial point, getPoint returns that point for any t until a node is
     * added.
     */
    override fun init(initPoint: PathPoint) {
        startPoint.set(initPoint)
        endPoint.set(initPoint)
    }
}
