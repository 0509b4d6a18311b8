/*
 * Builds smoothed quadratic Bezier segments from a stream of input points, and getPoint(t) samples
 * the newest segment. Each accepted update starts at the previous end, uses the last raw point as
 * the control, and ends halfway between that raw point and the new one. Neighbouring segments
 * therefore meet at midpoints, with their control points in line on either side of each meeting
 * point.
 */
package app.path

import android.view.animation.PathInterpolator
import com.transsion.tpen.data.AbstractPointAlgorithm
import com.transsion.tpen.data.bean.PathPoint
import kotlin.math.abs
import kotlin.math.hypot

class SmoothPointAlgorithm : AbstractPointAlgorithm(){
    private val interpolator = PathInterpolator(0.16f,0.69f,1.0f,1.0f)
    private val startPoint = PathPoint()
    private val controlPoint = PathPoint()
    private val endPoint = PathPoint()
    private val mCurrentPoint = PathPoint()
    override fun addNode(node: PathPoint) {

    }
    /**
     * Distance from the segment end to the newest point given to update. It is set even when the
     * move stays under the threshold.
     */
    private var mDistance : Double= 0.0
    private var mThreshold:Int = 0
    /**
     * 位移未超过阈值时只记录当前点并返回false；否则生成新的二阶贝塞尔曲线段并返回true
     */
    fun update(node: PathPoint):Boolean{
        val deltaX = abs(node.x - endPoint.x)
        val deltaY = abs(node.y - endPoint.y)
        mDistance = hypot(deltaX.toDouble(), deltaY.toDouble())
        // The check is per axis, not on mDistance: with threshold 2, a move of (2,2) is ignored
        // even though its distance is about 2.83.
        if (deltaX <= mThreshold &&deltaY <=mThreshold){
            mCurrentPoint.set(node)
            return false
        }
        // Example: end (0,0), current (4,0) and node (8,0) give start (0,0), control (4,0) and end
        // (6,0), and current then becomes (8,0).
        startPoint.set(endPoint)
        endPoint.set(midpoint(node.x,mCurrentPoint.x), midpoint(node.y,mCurrentPoint.y),
            midpoint(node.width,mCurrentPoint.width)
        )
        controlPoint.set(mCurrentPoint)
        mCurrentPoint.set(node)
        return true
    }
    /**
     * 从终点向该点方向按两倍距离外推出一个点，再交给update处理
     */
    fun addMidpoint(node:PathPoint){
        // With alpha 2, end x 10 and node x 14 give 18.
        val mX = lerp(endPoint.x, node.x, 2f)
        val mY = lerp(endPoint.y, node.y, 2f)
        val mWidth = lerp(endPoint.width, node.width, 2f)
        update(PathPoint(mX,mY,mWidth))
    }
    private fun lerp(a :Float,b:Float,alpha:Float):Float{
        return a + alpha *(b-a)
    }
    private fun midpoint(a :Float,b:Float):Float{
        return (a+b)/2f
    }
    private fun quadraticBezier(start: Float, control: Float, end: Float, t: Float): Float {
        val oneMinusT = 1 - t
        return oneMinusT * oneMinusT * start + 2 * t * oneMinusT * control + t * t * end
    }
    fun getDistance():Double{
        return mDistance
    }

    fun setThreshold(threshold:Int){
        mThreshold = threshold
    }
    override fun getPoint(t: Float): PathPoint {
        val x = quadraticBezier(startPoint.x,controlPoint.x,endPoint.x,t)
        val y = quadraticBezier(startPoint.y,controlPoint.y,endPoint.y,t)
        val width = quadraticBezier(startPoint.width,controlPoint.width,endPoint.width,t)
        return PathPoint(x,y,width)
    }

    override fun init(initPoint: PathPoint) {
        controlPoint.set(initPoint)
        startPoint.set(initPoint)
        endPoint.set(initPoint)
        mCurrentPoint.set(initPoint)
    }
}
