/*
 * Runs one of several deferred UI actions, chosen by the type code given at construction, after
 * casting the stored target to the class that branch needs. The item-animation branch batches a
 * RecyclerView's pending removals, additions, moves and changes. It starts removals first, then
 * additions and moves, then changes, with computed delays between them. The auto-scroll branch
 * reposts itself on the RecyclerView every animation frame until scrolling ends. The scheduler
 * branch drains ready tasks in a loop; if one throws, it hands itself to the backend's thread pool
 * and then rethrows. The remaining branches each perform a single UI action on their target.
 */
package app.view.dispatch

import android.os.SystemClock
import android.support.v4.media.session.b_2
import android.view.MotionEvent
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import animations.AnimationStarter
import animations.CatalogResult
import animations.ChannelRefresh
import animations.FadeOutListener
import animations.MoveRecord
import animations.PendingAnimations
import animations.ValueAnimatorHolder
import autoscroll.ListAutoScroller
import hosting.ComposeHostView
import java.util.ArrayList
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level
import tasks.ScheduledTask
import tasks.TaskScheduler
import updates.DeferredAction
import widgets.PopupListView

/**
 * The target must be an instance of the class cast to in the branch for type. Otherwise run throws
 * ClassCastException.
 */
class ViewTaskRunnable(@JvmField val type: Int, @JvmField val target: Any) : Runnable {
    override fun run() {
        // This is set only in the final branch, and only when the last motion event came from a
        // mouse.
        var flag = false
        when (type) {
            // The callback is notified while holding the target's lock, so it cannot interleave
            // with other code synchronized on that lock.
            0 -> synchronized((target as Margin).lock) {
                (target.callback as CancelCallback).onCanceled()
            }

            1 -> {
                val animatorHolder = target as ValueAnimatorHolder
                val animator = animatorHolder.animator
                val state = animatorHolder.state
                // State 1 cancels the running animator first, state 2 proceeds without cancelling,
                // and every other state returns with no change.
                if (state == 1) animator.cancel()
                else if (state != 2) return
                animatorHolder.state = 3
                // The animator fades from wherever it stopped down to zero over 500 ms. For
                // example, a value of 0.8 animates to 0 without jumping, and state 3 marks this
                // fade-out.
                animator.setFloatValues(animator.animatedValue as Float, 0.0f)
                animator.duration = 500L
                animator.start()
            }

            2 -> {
                val recyclerView = target as RecyclerView
                val runnable = recyclerView.mItemAnimator
                if (runnable != null) {
                    val pendingAnimations = runnable as PendingAnimations
                    val animationDuration = pendingAnimations.removeDuration
                    val pendingRemovals = pendingAnimations.pendingRemovals
                    val flag2 = pendingRemovals.isEmpty()
                    val pendingAdditions = pendingAnimations.pendingAdditions
                    val flag3 = pendingAdditions.isEmpty()
                    val pendingMoves = pendingAnimations.pendingMoves
                    val flag4 = pendingMoves.isEmpty()
                    val pendingChanges = pendingAnimations.pendingChanges
                    val flag5 = pendingChanges.isEmpty()
                    // Nothing is scheduled unless at least one of the four pending lists is
                    // non-empty.
                    if (!flag2 || !flag3 || !flag5 || !flag4) {
                        for (channelRefresh in pendingRemovals) {
                            val view = channelRefresh.view
                            val viewPropertyAnimator = view.animate()
                            // Each removed view is tracked in removeAnimations while it fades to
                            // alpha 0 over removeDuration.
                            pendingAnimations.removeAnimations.add(channelRefresh)
                            viewPropertyAnimator.setDuration(animationDuration)
                                .alpha(0.0f)
                                .setListener(FadeOutListener(pendingAnimations, channelRefresh, viewPropertyAnimator, view))
                                .start()
                        }
                        pendingRemovals.clear()
                        if (!flag3) {
                            // The pending additions are copied into a fresh batch before the
                            // pending list is cleared. The starter then owns a stable list, and
                            // the next pass starts empty.
                            val arrayList = ArrayList<CatalogResult>()
                            arrayList.addAll(pendingAdditions)
                            pendingAnimations.additionsList.add(arrayList)
                            pendingAdditions.clear()
                            val animationStarter = AnimationStarter(pendingAnimations, arrayList, 0)
                            // If removals ran, the batch is posted on its first holder's view
                            // after removeDuration, so it follows the fade-outs; otherwise it
                            // starts at once. Index 0 is valid because flag3 being false means the
                            // batch is non-empty.
                            if (!flag2)
                                arrayList[0].holder.view.postOnAnimationDelayed(animationStarter, animationDuration)
                            else animationStarter.run()
                        }
                        if (!flag4) {
                            val arrayList2 = ArrayList<MoveRecord>()
                            arrayList2.addAll(pendingMoves)
                            pendingAnimations.movesList.add(arrayList2)
                            pendingMoves.clear()
                            val animationStarter2 = AnimationStarter(pendingAnimations, arrayList2, 1)
                            if (!flag2)
                                arrayList2[0].holder.view.postOnAnimationDelayed(animationStarter2, animationDuration)
                            else animationStarter2.run()
                        }
                        if (!flag5) {
                            val arrayList3 = ArrayList<ChannelRefresh>()
                            arrayList3.addAll(pendingChanges)
                            pendingAnimations.changesList.add(arrayList3)
                            pendingChanges.clear()
                            val animationStarter3 = AnimationStarter(pendingAnimations, arrayList3, 2)
                            // Changes start immediately only when there are no removals, additions
                            // or moves.
                            if (flag2 && flag3 && flag4) {
                                animationStarter3.run()
                            } else {
                                var l = 0L
                                if (!flag2) l = animationDuration
                                // wait for the removals plus the longer of the other two groups
                                val y = Math.max(
                                    if (!flag3) pendingAnimations.additionDuration else 0L,
                                    if (!flag4) pendingAnimations.moveDuration else 0L
                                ) + l
                                // For example, with removals of 120 ms, additions of 120 ms and
                                // moves of 250 ms, the delay is 120 + max(120, 250) = 370 ms.
                                arrayList3[0].view.postOnAnimationDelayed(animationStarter3, y)
                            }
                        }
                    }
                }
                // The flag is reset on every path, including when the RecyclerView has no item
                // animator.
                recyclerView.mPostedAnimatorRunner = false
            }

            3 -> (target as StaggeredGridLayoutManager).checkForGaps()
            4 -> {
                val autoScroller = target as ListAutoScroller
                val recyclerView = autoScroller.target
                val viewFlingHelper = autoScroller.scroller
                // Nothing happens, and nothing is reposted, once animating is false.
                if (autoScroller.animating) {
                    // A reset restarts the ramp from now. A stopTime of -1 means no stop has been
                    // requested yet.
                    if (autoScroller.needsReset) {
                        autoScroller.needsReset = false
                        viewFlingHelper.startTime = AnimationUtils.currentAnimationTimeMillis()
                        viewFlingHelper.stopTime = -1L
                        viewFlingHelper.lastTime = viewFlingHelper.startTime
                        viewFlingHelper.stopValue = 0.5f
                    }
                    // Scrolling continues until a stop has been requested and rampDownDuration has
                    // passed since stopTime. After that, or when canScroll is false, animating is
                    // cleared and the frame loop ends.
                    if (viewFlingHelper.stopTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= viewFlingHelper.stopTime + viewFlingHelper.rampDownDuration) {
                        if (autoScroller.canScroll()) {
                            // A single ACTION_CANCEL at (0, 0) is sent to the RecyclerView before
                            // the first scroll, so it abandons any touch gesture in progress.
                            // needsCancel makes this happen only once.
                            if (autoScroller.needsCancel) {
                                autoScroller.needsCancel = false
                                val uptimeMillis = SystemClock.uptimeMillis()
                                val obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0)
                                recyclerView.onTouchEvent(obtain)
                                obtain.recycle()
                            }
                            // A reset sets lastTime to startTime, so this throws only if the
                            // scroller was never started.
                            if (viewFlingHelper.lastTime != 0L) {
                                val currentAnimationTimeMillis2 = AnimationUtils.currentAnimationTimeMillis()
                                val n = viewFlingHelper.valueAt(currentAnimationTimeMillis2)
                                val dt = currentAnimationTimeMillis2 - viewFlingHelper.lastTime
                                viewFlingHelper.lastTime = currentAnimationTimeMillis2
                                // The factor 4n − 4n² is 0 at n = 0 and n = 1 and peaks at 1 when
                                // n = 0.5. With dt = 16 ms, n = 0.5 and velocity = 2, the list
                                // scrolls by 32. toInt truncates toward zero.
                                val sc = (dt * (-4.0f * n * n + 4.0f * n) * viewFlingHelper.velocity).toInt()
                                autoScroller.list.scrollListBy(sc)
                                // The runnable reposts itself for the next animation frame, which
                                // makes this branch a per-frame loop.
                                recyclerView.postOnAnimation(this)
                            } else throw RuntimeException("Cannot compute scroll delta before calling start()")
                        } else autoScroller.animating = false
                    } else autoScroller.animating = false
                }
            }

            5 -> {
                val appCompatSeekBar = target as PopupListView
                // The stored runnable is cleared before drawable state is refreshed.
                appCompatSeekBar.hoverResetRunnable = null
                appCompatSeekBar.drawableStateChanged()
            }

            6 -> {
                // The overflow menu is shown only when both the menu view and its presenter exist;
                // otherwise nothing happens.
                val overflowMenuButton = (target as Toolbar).mMenuView
                if (overflowMenuButton != null) {
                    val overflowPopup = overflowMenuButton.mPresenter
                    overflowPopup?.showOverflowMenu()
                }
            }

            // keep running queued tasks until none is ready
            7 -> while (true) {
                val callMessage = target as TaskScheduler
                val callMessage1: ScheduledTask?
                synchronized(callMessage) {
                    // The next ready task is taken while holding the scheduler's lock. A null
                    // result ends the run.
                    callMessage1 = callMessage.nextTask()
                }
                if (callMessage1 == null) return
                // This throws NullPointerException if the task has no queue.
                val callMessage2 = callMessage1.queue!!
                val callMessage3 = target as TaskScheduler
                val isLoggable = TaskScheduler.logger.isLoggable(Level.FINE)
                // The start time is read only when FINE logging is enabled, so nanoTime stays -1
                // otherwise and is not used.
                var nanoTime = -1L
                if (isLoggable) {
                    nanoTime = System.nanoTime()
                    b_2.g(callMessage1, callMessage2, "starting")
                }
                try {
                    TaskScheduler.runTask(callMessage3, callMessage1)
                } catch (throwable: Throwable) {
                    // This runnable is resubmitted to the backend's ThreadPoolExecutor so the
                    // remaining tasks are still drained on another thread. The original throwable
                    // is then rethrown. The finally block runs even if execute itself throws.
                    try {
                        (callMessage3.backend.executor as ThreadPoolExecutor).execute(this)
                    } finally {
                        if (isLoggable) b_2.g(callMessage1, callMessage2, "failed a run in ".plus(b_2.u(System.nanoTime() - nanoTime)))
                    }
                    throw throwable
                }
                // Only the success path reaches this point, and elapsed time is measured from the
                // same start time.
                if (isLoggable) {
                    b_2.g(callMessage1, callMessage2, "finished run in " + b_2.u(System.nanoTime() - nanoTime))
                }
            }

            8 -> (target as DeferredAction).perform()
            else -> {
                val bottomExpandedCallback = target as ComposeHostView
                // Any further posted copies of this runnable are removed from the host view, so it
                // does not run again from an earlier post.
                bottomExpandedCallback.removeCallbacks(this)
                val motionEvent = bottomExpandedCallback.lastMotionEvent
                if (motionEvent != null) {
                    // A tool type of 3 is MotionEvent.TOOL_TYPE_MOUSE.
                    if (motionEvent.getToolType(0) == 3) flag = true
                    val actionMasked = motionEvent.actionMasked
                    // For a mouse, nothing is resent after ACTION_HOVER_EXIT (10) or ACTION_UP
                    // (1); for other tools, only ACTION_UP suppresses it. ACTION_HOVER_MOVE (7)
                    // and ACTION_HOVER_ENTER (9) are resent as 7, and any other action is resent
                    // as ACTION_MOVE (2).
                    val z = if (flag) actionMasked != 10 && actionMasked != 1 else actionMasked != 1
                    if (z) {
                        // resend the last event as a hover move or a plain move
                        val event = if (actionMasked != 7 && actionMasked != 9) 2 else 7
                        (target as ComposeHostView).resendMotionEvent(motionEvent, event, target.lastEventTime, false)
                    }
                }
            }
        }
    }
}
