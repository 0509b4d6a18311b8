/*
 * Samples one quadratic Bezier segment, using the same start, control and end blend for x, y and
 * width. addNode moves the old end into the start and derives the control point from the two ends.
 * setPoints sets all three points directly.
 */
package app.path

import com.transsion.tpen.data.AbstractPointAlgorithm
import com.transsion.tpen.data.bean.PathPoint

class QuadraticPointAlgorithm : AbstractPointAlgorithm(){
    private val startPoint = PathPoint()
    private val controlPoint = PathPoint()
    private val endPoint = PathPoint()
    override fun addNode(node: PathPoint) {
        startPoint.set(endPoint)
        endPoint.set(node)
        // The control point takes the start's x, the end's y and the mean width, so start (0,0,2)
        // and end (4,4,6) give control (0,4,4).
        controlPoint.set(startPoint.x,endPoint.y, midpoint(startPoint.width,endPoint.width))
    }
    private fun midpoint(a :Float,b:Float):Float{
        return ((a+b)/2.0).toFloat()
    }
    private fun quadraticBezier(start: Float, control: Float, end: Float, t: Float): Float {
        val oneMinusT = 1 - t
        // At t=0.5 this is 0.25·start + 0.5·control + 0.25·end, so 0, 4 and 8 give 4.
        return oneMinusT * oneMinusT * start + 2 * t * oneMinusT * control + t * t * end
    }
    fun setPoints(s: PathPoint,c: PathPoint,end:PathPoint){
        startPoint.set(s)
        endPoint.set(end)
        controlPoint.set(c)
    }
    override  fun getPoint(t: Float): PathPoint {
        val x = quadraticBezier(startPoint.x,controlPoint.x,endPoint.x,t)
        val y = quadraticBezier(startPoint.y,controlPoint.y,endPoint.y,t)
        val width = quadraticBezier(startPoint.width,controlPoint.width,endPoint.width,t)
        return PathPoint(x,y,width)
    }

    override fun init(initPoint: PathPoint) {
        startPoint.set(initPoint)
        controlPoint.set(initPoint)
        endPoint.set(initPoint)
    }
}
