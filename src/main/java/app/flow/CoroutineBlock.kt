/*
 * Runs fifteen different suspend bodies through one SuspendLambda, and caseId picks the body:
 * scroll capture, press and tap input, state-flow sharing, predictive back, text input, seekable
 * transitions, database transactions, value animation, a frame loop, scrolling content into view,
 * tap gestures, exclusive sessions, series loading and delayed focus requests. A caller builds a
 * template holding the captured values, and invoke(p1, p2) calls create to make a new block bound
 * to the argument, then starts it through invokeSuspend. Each body is a state machine on label: 0
 * starts it, and each suspension point sets label before the suspending call so that a later
 * resume enters the matching branch, while an unknown label throws. The captures sit in
 * firstCapture, secondCapture and thirdCapture, and receiver holds the lambda argument or a local
 * that must survive a suspension.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.flow

import android.graphics.Rect
import android.view.ScrollCaptureSession
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntRect
import app.activity.BackCallbackState
import app.animation.AnimationCalls
import app.animation.FlowPredicate
import app.animation.MotionSpec
import app.animation.MutexScope
import app.animation.RunningAnimations
import app.animation.SeekToTarget
import app.animation.SeekableState
import app.animation.TransitionHandle
import app.animation.ValueAnimator
import app.backhandler.BackHandlerInstance
import app.backhandler.MarkCollectedAction
import app.channels.EventChannel
import app.concurrent.LaunchScope
import app.concurrent.ThreadLocalValue
import app.contexts.ContextCalls
import app.coroutines.CoroutineCalls
import app.database.DatabaseHandle
import app.database.TransactionScopeElement
import app.errors.NothingReturnedException
import app.flowops.BufferedFlow
import app.flowops.NoOpCollector
import app.flows.ChannelFlowSource
import app.flows.CommandFlowSource
import app.flows.CompletionFlow
import app.flows.CountPredicate
import app.flows.DistinctFlow
import app.flows.FloatStateFlow
import app.flows.FlowCalls
import app.flows.FlowComparator
import app.flows.FlowSource
import app.flows.LatestAction
import app.flows.ShareCommand
import app.flows.ShareStart
import app.flows.ShareStrategy
import app.focus.FocusHandle
import app.gestureloop.GestureLoop
import app.gestures.ContentInViewHandler
import app.gestures.PressScopeImpl
import app.gestures.ScrollAnimator
import app.gestures.TapPressAction
import app.gestures.ViewportState
import app.graphics.RectConversions
import app.input.FractionUpdate
import app.input.FrameHandler
import app.input.PressHandler
import app.input.TapCallbacks
import app.input.TapHandler
import app.model.SeriesInfo
import app.pointer.PointerScope
import app.priority.ScrollPriority
import app.runtime.RuntimeCalls
import app.scenes.TargetState
import app.screens.ScreenStates
import app.series.SeriesRepository
import app.sessions.SessionHandle
import app.tasks.ScopedTask
import app.textinput.InputOptions
import app.textinput.InputSession
import app.transactions.TransactionBlock
import app.ui.AnimationPolicy
import app.ui.InputScope
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Consumer
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow

/**
 * Coroutine body; one case per suspend block, selected by caseId.
 */
class CoroutineBlock : SuspendLambda, Function2<Any?, Any?, Any?> {
  /** Resume point of the running case. */
  @JvmField var label: Int = 0
  /**
   * Selects the body that invokeSuspend runs, and create passes it on to the new block. Any value
   * outside 0 to 13 runs the focus-retry branch, and create builds such blocks with 14.
   */
  @JvmField val caseId: Int
  /**
   * This is a var because cases 9 and 13 receive their argument here after construction, case 9
   * spills its scope here before each suspension, and case 13 clears it before loading.
   */
  @JvmField var firstCapture: Any? = null
  /**
   * The constructor that takes a MutableState stores that state here and moves its second argument
   * to thirdCapture.
   */
  @JvmField val secondCapture: Any?
  @JvmField val thirdCapture: Any?
  /** Lambda argument or spilled local, depending on the case. */
  @JvmField var receiver: Any? = null

  /**
   * Arity 2 matches invoke(p1, p2). receiver stays null until create stores the argument or the
   * body spills a local into it.
   */
  constructor(first: Any?, second: Any?, third: Any?, completion: Continuation<*>?, caseId: Int) :
      super(2, completion as Continuation<Any?>?) {
    this.caseId = caseId
    firstCapture = first
    secondCapture = second
    thirdCapture = third
  }

  /**
   * Used for cases 0, 3 and 8, where receiver is itself a captured value, so create copies the
   * template's receiver across instead of storing the argument.
   */
  constructor(receiver: Any?, first: Any?, second: Any?, third: Any?, completion: Continuation<*>?, caseId: Int) :
      super(2, completion as Continuation<Any?>?) {
    this.caseId = caseId
    this.receiver = receiver
    firstCapture = first
    secondCapture = second
    thirdCapture = third
  }

  /**
   * Leaves firstCapture null; cases 9 and 13 fill it with the argument right after construction.
   */
  constructor(state: MutableState<*>, second: Any?, completion: Continuation<*>?, caseId: Int) :
      super(2, completion as Continuation<Any?>?) {
    this.caseId = caseId
    secondCapture = state
    thirdCapture = second
  }

  /**
   * Fixes caseId at 12. The first function turns the scope into a session value, the reference
   * holds the current session, and the last function runs with that value.
   */
  constructor(
    sessionInitializer: Function1<Any?, Any?>,
    sessionReference: AtomicReference<Any?>,
    session: Function2<Any?, Any?, Any?>,
    completion: Continuation<*>?,
  ) : super(2, completion as Continuation<Any?>?) {
    caseId = 12
    // The initializer must be a Lambda subclass, or this cast throws ClassCastException.
    firstCapture = sessionInitializer as Lambda<*>
    secondCapture = sessionReference
    thirdCapture = session
  }

  /**
   * Builds the block that actually runs, so every invocation has its own label and spilled locals.
   * In cases 1, 2, 5, 6, 7, 10, 11, 12 and the default case, the argument goes into receiver. In
   * cases 0, 3 and 8 the argument is dropped and the template's receiver is copied. In cases 9 and
   * 13 the argument goes into firstCapture.
   */
  override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
    when (caseId) {
      0 -> return CoroutineBlock(receiver as ScrollCaptureHandler, firstCapture as ScrollCaptureSession,
          secondCapture as Rect, thirdCapture as Consumer<*>, completion, 0)
      1 -> {
        val block = CoroutineBlock(firstCapture as LaunchScope, secondCapture as MutableState<*>,
            thirdCapture as MutableState<*>, completion, 1)
        block.receiver = value
        return block
      }
      2 -> {
        val block = CoroutineBlock(firstCapture as FlowSource, secondCapture as FloatStateFlow,
            thirdCapture as Float?, completion, 2)
        block.receiver = value
        return block
      }
      3 -> return CoroutineBlock(receiver as ShareStrategy, firstCapture as FlowSource, secondCapture as FloatStateFlow,
          thirdCapture as Float?, completion, 3)
      4 -> return CoroutineBlock(firstCapture as BackHandlerInstance, secondCapture as Function2<*, *, *>,
          thirdCapture as BackCallbackState, completion, 4)
      5 -> {
        val block = CoroutineBlock(firstCapture as Function1<*, *>, secondCapture as InputSession,
            thirdCapture as InputOptions, completion, 5)
        block.receiver = value
        return block
      }
      6 -> {
        val block = CoroutineBlock(firstCapture as SeekableState, secondCapture as TargetState,
            thirdCapture as TransitionHandle, completion, 6)
        block.receiver = value
        return block
      }
      7 -> {
        val block = CoroutineBlock(firstCapture as DatabaseHandle, secondCapture as CancellableContinuation<*>,
            thirdCapture as TransactionBlock, completion, 7)
        block.receiver = value
        return block
      }
      8 -> return CoroutineBlock(receiver, firstCapture as ValueAnimator, secondCapture as MutableState<*>,
          thirdCapture as MutableState<*>, completion, 8)
      9 -> {
        val block = CoroutineBlock(secondCapture as MutableState<*>, thirdCapture as RunningAnimations, completion, 9)
        block.firstCapture = value
        return block
      }
      10 -> {
        val block = CoroutineBlock(firstCapture as ContentInViewHandler, secondCapture as ViewportState,
            thirdCapture as ScrollAnimator, completion, 10)
        block.receiver = value
        return block
      }
      11 -> {
        val block = CoroutineBlock(firstCapture as PointerScope, secondCapture as Function3<*, *, *, *>,
            thirdCapture as TapCallbacks, completion, 11)
        block.receiver = value
        return block
      }
      12 -> {
        val block = CoroutineBlock(firstCapture as Lambda<*> as Function1<Any?, Any?>,
            secondCapture as AtomicReference<Any?>, thirdCapture as Function2<Any?, Any?, Any?>, completion)
        block.receiver = value
        return block
      }
      13 -> {
        val block = CoroutineBlock(secondCapture as MutableState<*>, thirdCapture as MutableState<*>, completion, 13)
        block.firstCapture = value
        return block
      }
      else -> {
        val block = CoroutineBlock(firstCapture as MutableState<*>, secondCapture as MutableState<*>,
            thirdCapture as FocusHandle, completion, 14)
        block.receiver = value
        return block
      }
    }
  }

  /**
   * The casts check the argument types, so a wrong scope type throws ClassCastException before any
   * body code runs. Each branch starts the new block with a successful Unit result, and that
   * result takes the label-0 path.
   */
  override fun invoke(p1: Any?, p2: Any?): Any? {
    when (caseId) {
      0 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as CoroutineBlock).invokeSuspend(Result.success(Unit))
      1 -> return (create(p1 as PointerScope, p2 as Continuation<*>) as CoroutineBlock).invokeSuspend(Result.success(Unit))
      2 -> return (create(p1 as ShareCommand, p2 as Continuation<*>) as CoroutineBlock).invokeSuspend(Result.success(Unit))
      3 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as CoroutineBlock).invokeSuspend(Result.success(Unit))
      4 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as CoroutineBlock).invokeSuspend(Result.success(Unit))
      // The body's own return value is dropped here and COROUTINE_SUSPENDED is returned. Case 5
      // only throws after its scope, so it never returns a value.
      5 -> {
        (create(p1 as InputScope, p2 as Continuation<*>) as CoroutineBlock).invokeSuspend(Result.success(Unit))
        return COROUTINE_SUSPENDED
      }
      6 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as CoroutineBlock).invokeSuspend(Result.success(Unit))
      7 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as CoroutineBlock).invokeSuspend(Result.success(Unit))
      8 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as CoroutineBlock).invokeSuspend(Result.success(Unit))
      // As in case 5, suspended is returned. The case-9 loop only ends when a call suspends, so it
      // never produces a value.
      9 -> {
        (create(p1 as CoroutineScope, p2 as Continuation<*>) as CoroutineBlock).invokeSuspend(Result.success(Unit))
        return COROUTINE_SUSPENDED
      }
      10 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as CoroutineBlock).invokeSuspend(Result.success(Unit))
      11 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as CoroutineBlock).invokeSuspend(Result.success(Unit))
      12 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as CoroutineBlock).invokeSuspend(Result.success(Unit))
      13 -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as CoroutineBlock).invokeSuspend(Result.success(Unit))
      else -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as CoroutineBlock).invokeSuspend(Result.success(Unit))
    }
  }

  /**
   * outcome starts as Unit, and a case returns it when it finishes. suspended is returned whenever
   * a callee suspends, and the callee later resumes this block with result. second and third are
   * read once because they are vals.
   */
  public override fun invokeSuspend(result: Result<Any?>): Any? {
    var outcome: Any? = Unit
    val suspended = COROUTINE_SUSPENDED
    val second = secondCapture
    val third = thirdCapture
    when (caseId) {
    // Scroll capture: awaits captureImage for the requested area, then hands the image area back
    // to the Consumer as an Android Rect.
    0 -> {
      val image: Any?
      if (label != 0) {
        if (label != 1) {
          // A label other than 0 or 1 means the block was resumed without ever being started;
          // every case checks this the same way.
          throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // On resume, the captured area arrives in result. A failure is rethrown here and never
        // reaches the consumer.
        result.throwOnFailure()
        image = result.value
      } else {
        result.throwOnFailure()
        val handler = receiver as ScrollCaptureHandler
        val session = firstCapture as ScrollCaptureSession
        val rect = second as Rect
        // Example: Rect(0, 10, 200, 310) becomes IntRect(0, 10, 200, 310); only the type changes.
        val captureArea = IntRect(rect.left, rect.top, rect.right, rect.bottom)
        // label is set before the call so that, if the call suspends, the resume lands in the
        // label-1 branch.
        label = 1
        image = ScrollCaptureHandler.captureImage(handler, session, captureArea, this)
        if (image === suspended) {
          return suspended
        }
      }
      (third as Consumer<Any?>).accept(RectConversions.toAndroidRect(image as IntRect))
      return outcome
    }
    // Pointer input: a press handler built over the LaunchScope and the first state and a tap
    // handler built over the second state run together inside coroutineScope, with a
    // PressScopeImpl wrapping the pointer scope.
    1 -> {
      if (label != 0) {
        if (label != 1) {
          throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        result.throwOnFailure()
      } else {
        result.throwOnFailure()
        val pointerScope = receiver as PointerScope
        val onPress = PressHandler(firstCapture as LaunchScope, second as MutableState<Any?>, null)
        val onTap = TapHandler(third as MutableState<Any?>, 1)
        label = 1
        val pressScope = PressScopeImpl(pointerScope)
        val scopeResult = CoroutineCalls.coroutineScope(ScopedTask(pointerScope, onPress, onTap, pressScope, null), this)
        // The value that coroutineScope returns is dropped. The block returns suspended only if
        // that call suspended, and Unit otherwise.
        if ((if (scopeResult !== suspended) outcome else scopeResult) === suspended) {
          outcome = suspended
        }
      }
      return outcome
    }
    // Handles one ShareCommand by ordinal. Ordinal 0 collects the upstream into the state flow,
    // ordinal 2 resets the flow to its initial value, and any other ordinal does nothing.
    2 -> {
      val stateFlow = second as FloatStateFlow
      if (label != 0) {
        if (label != 1) {
          throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        result.throwOnFailure()
      } else {
        result.throwOnFailure()
        val ordinal = (receiver as ShareCommand).ordinal
        if (ordinal != 0) {
          if (ordinal == 2) {
            val initial = third as Float?
            if ((initial as Any?) === FlowCalls.noValue) {
              throw UnsupportedOperationException("MutableStateFlow.resetReplayCache is not supported")
            }
            stateFlow.updateState(null, initial)
          }
        } else {
          val upstream = firstCapture as FlowSource
          label = 1
          // Collecting suspends for as long as the upstream emits. Resuming with label 1 just ends
          // the block.
          if (upstream.collect(stateFlow, this) === suspended) {
            outcome = suspended
          }
        }
      }
      return outcome
    }
    // Shares the upstream into the state flow by ShareStrategy. Eagerly collects at once (label
    // 1). Lazily waits for the first subscriber (label 2) and then collects (label 3). Any other
    // strategy drives the sharing from its own commands (label 4).
    3 -> {
      val upstream = firstCapture as FlowSource
      val stateFlow = second as FloatStateFlow
      if (label != 0) {
        // A resume after a finished collection (labels 1, 3 and 4) just ends the block. Only label
        // 2, the subscriber wait, falls through to start collecting.
        if (label == 1) {
          result.throwOnFailure()
          return outcome
        }
        if (label != 2) {
          if (label != 3 && label != 4) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          result.throwOnFailure()
          return outcome
        }
        result.throwOnFailure()
      } else {
        result.throwOnFailure()
        val started = receiver as ShareStrategy
        if (started === ShareStart.eagerly) {
          label = 1
          if (upstream.collect(stateFlow, this) === suspended) {
            return suspended
          }
          return outcome
        }
        if (started !== ShareStart.lazily) {
          // Follow the strategy's commands, restarting on each distinct one.
          val subscriptions = stateFlow.subscriptionCount()
          // The strategy turns the subscription-count flow into a flow of commands. That flow is
          // buffered and passed through DistinctFlow, so a repeated command is not acted on twice.
          val commands = CommandFlowSource(started, null)
          val emptyContext = EmptyCoroutineContext
          val overflow = BufferOverflow.SUSPEND
          val commandFlow = BufferedFlow(commands, subscriptions, emptyContext, -2, overflow)
          val comparator = FlowComparator(2, null, 0)
          val distinctCommands = FlowCalls.adapt(FlowCalls.adapt(DistinctFlow(commandFlow, comparator)))
          // Each command is run by a case-2 block that shares this upstream, flow and initial
          // value, so every command acts on the same state flow.
          val onCommand = CoroutineBlock(upstream, stateFlow, third as Float?, null, 2)
          label = 4
          val latest = LatestAction(onCommand, null)
          var collected = BufferedFlow(latest, distinctCommands, emptyContext, -2, overflow)
              .fuse(emptyContext, 0, overflow).collect(NoOpCollector.instance, this)
          // Whatever the final collect returns is reduced to either suspended or Unit.
          if (collected !== suspended) {
            collected = outcome
          }
          if ((if (collected !== suspended) outcome else collected) === suspended) {
            return suspended
          }
          return outcome
        }
        // Wait for the first subscriber before collecting.
        val subscriptions = stateFlow.subscriptionCount()
        // first suspends until a subscription count satisfies this predicate. The count it finds
        // is ignored.
        val hasSubscribers = CountPredicate(2, null, 0)
        label = 2
        if (FlowCalls.first(subscriptions, hasSubscribers, this) === suspended) {
          return suspended
        }
      }
      // Reached either straight after the subscriber wait or on resume with label 2; both paths
      // then collect the upstream.
      label = 3
      if (upstream.collect(stateFlow, this) !== suspended) {
        return outcome
      }
      outcome = suspended
      return outcome
    }
    // Predictive back: onBack receives a flow over the progress channel and must collect it. The
    // shared completed flag is given to MarkCollectedAction on the CompletionFlow and is checked
    // once onBack returns.
    4 -> {
      val completed: Ref.BooleanRef
      if (label != 0) {
        if (label != 1) {
          throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        completed = receiver as Ref.BooleanRef
        result.throwOnFailure()
      } else {
        result.throwOnFailure()
        // Without predictive back the block ends at once and onBack is never called.
        if (!(firstCapture as BackHandlerInstance).isPredictiveBack) {
          return outcome
        }
        completed = Ref.BooleanRef()
        val onBack = second as Function2<Any?, Any?, Any?>
        val progress = (third as BackCallbackState).progressChannel as EventChannel
        val progressFlow = ChannelFlowSource(progress, true)
        val markCollected = MarkCollectedAction(completed, null)
        val trackedFlow = CompletionFlow(progressFlow, markCollected)
        // The flag is spilled to receiver so that the resumed branch (label 1) checks the same
        // object the flow was given.
        receiver = completed
        label = 1
        if (onBack.invoke(trackedFlow, this) === suspended) {
          return suspended
        }
      }
      if (!completed.element) {
        // Reached when onBack returned or resumed without the flag having been set.
        throw IllegalStateException("You must collect the progress flow")
      }
      return outcome
    }
    // Text input: runs a ScopedTask built from the input scope, the captured function, the
    // InputSession and the InputOptions inside coroutineScope.
    5 -> {
      if (label != 0) {
        if (label != 1) {
          throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        result.throwOnFailure()
      } else {
        result.throwOnFailure()
        val inputScope = receiver as InputScope
        val task = ScopedTask(inputScope, firstCapture as Function1<Any?, Any?>, second as InputSession,
            third as InputOptions, null, 3)
        label = 1
        if (CoroutineCalls.coroutineScope(task, this) === suspended) {
          return suspended
        }
      }
      // The scope never completes normally.
      throw NothingReturnedException(0)
    }
    // Seekable transition: if the current target differs from the captured one, the block seeks to
    // it under the state's mutex (label 1). If the target already matches, it animates the
    // fraction down to 0 (label 2).
    6 -> {
      val target = second as TargetState
      val seekable = firstCapture as SeekableState
      if (label != 0) {
        if (label != 1 && label != 2) {
          throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        result.throwOnFailure()
      } else {
        result.throwOnFailure()
        val scope = receiver as CoroutineScope
        val currentTarget = seekable.currentTarget
        val fraction = seekable.fraction
        if (currentTarget.value != target) {
          label = 1
          val transition = seekable.transition
          var seekResult: Any? = null
          if (transition != null) {
            seekResult = MutexScope.runLocked(seekable.mutex, SeekToTarget(transition, seekable, target, null), this)
          }
          // With no transition, nothing is seeked and the block ends. Otherwise it returns
          // suspended only when runLocked suspended.
          if (transition == null || seekResult !== suspended) {
            seekResult = outcome
          }
          if (seekResult !== suspended) {
            return outcome
          }
        } else {
          // Animate the remaining fraction back to zero over its share of the duration.
          val durationMillis = ((third as TransitionHandle).durationState.value as Number).toLong() / 1000000
          val startFraction = fraction.floatValue
          // Example: fraction 0.4 with a 300 ms duration gives a 120 ms tween from 0.4 to 0. A
          // fraction of 0 gives a zero-length tween.
          val spec = AnimationCalls.tween((fraction.floatValue * durationMillis).toInt(), 6, null)
          val step = FractionUpdate(scope, seekable, target, 2)
          label = 2
          if (AnimationCalls.animate(startFraction, 0.0f, spec, step, this, 4) !== suspended) {
            return outcome
          }
        }
        outcome = suspended
      }
      return outcome
    }
    // Database transaction: runs the TransactionBlock in a context built from the caller's
    // interceptor, a TransactionScopeElement and a ThreadLocalValue over the database's
    // transactionId. It then resumes the waiting continuation with the block's value.
    7 -> {
      val continuation: Continuation<Any?>
      val value: Any?
      if (label != 0) {
        if (label != 1) {
          throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        continuation = receiver as Continuation<Any?>
        result.throwOnFailure()
        value = result.value
      } else {
        result.throwOnFailure()
        // The scope's context must hold a ContinuationInterceptor; otherwise !! throws
        // NullPointerException before any transaction state is built.
        val interceptor = (receiver as CoroutineScope).coroutineContext[ContinuationInterceptor]!!
        val database = firstCapture as DatabaseHandle
        val transactionElement = TransactionScopeElement(interceptor)
        val transactionContext = ContextCalls.plus(interceptor as AbstractCoroutineContextElement, transactionElement)
        val transactionId = database.transactionId
        val fullContext = transactionContext.plus(ThreadLocalValue(transactionContext, transactionId))
        continuation = second as CancellableContinuation<Any?>
        val block = third as TransactionBlock
        // The continuation is spilled to receiver so that the label-1 branch can still resume it
        // after withContext suspends.
        receiver = continuation
        label = 1
        value = CoroutineCalls.withContext(fullContext, block, this)
        if (value === suspended) {
          return suspended
        }
      }
      // A failing block has already been rethrown at throwOnFailure, so this line resumes the
      // continuation only with a successful value.
      continuation.resumeWith(Result.success(value))
      return outcome
    }
    // Value animation: receiver is the new target. When it differs from the animator's target, the
    // block animates to it with the MotionSpec held in the spec state. It then reports
    // currentValue to the listener, if one is set.
    8 -> {
      val animator = firstCapture as ValueAnimator
      if (label != 0) {
        if (label != 1) {
          throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        result.throwOnFailure()
      } else {
        result.throwOnFailure()
        // When the target is equal, nothing animates and the listener is not called.
        if (receiver == animator.targetState.value) {
          return outcome
        }
        val sameAnimator = firstCapture as ValueAnimator
        val newTarget = receiver
        val specState = second as MutableState<Any?>
        val spec = specState.value as MotionSpec
        label = 1
        if (ValueAnimator.animateTo(sameAnimator, newTarget, spec, null, this, 12) === suspended) {
          return suspended
        }
      }
      val listenerState = third as MutableState<Any?>
      // The listener is read after the animation, so a listener replaced while the animation ran
      // gets the final value.
      val listener = listenerState.value as Function1<Any?, Any?>?
      if (listener != null) {
        listener.invoke(animator.currentValue())
      }
      return outcome
    }
    // Frame loop: every frame runs a FrameHandler over the state, the running animations,
    // durationScale and the scope. While the scale is 0, the loop waits on a snapshot flow until a
    // value passes FlowPredicate, then goes on.
    9 -> {
      val durationScale: Ref.FloatRef
      val scope: CoroutineScope
      if (label != 0) {
        if (label != 1) {
          if (label != 2) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          durationScale = receiver as Ref.FloatRef
          scope = firstCapture as CoroutineScope
          result.throwOnFailure()
        } else {
          durationScale = receiver as Ref.FloatRef
          scope = firstCapture as CoroutineScope
          result.throwOnFailure()
          // A resume after a frame re-enters here rather than inside the loop, so the zero-scale
          // check that follows awaitFrame is repeated in this branch.
          if (durationScale.element == 0.0f) {
            val scaleFlow = RuntimeCalls.snapshotFlow(androidx.lifecycle.k0_2(22, scope))
            val isPositive = FlowPredicate(2, null)
            firstCapture = scope
            receiver = durationScale
            label = 2
            if (FlowCalls.first(scaleFlow, isPositive, this) === suspended) {
              return suspended
            }
          }
        }
      } else {
        result.throwOnFailure()
        scope = firstCapture as CoroutineScope
        // durationScale starts at 1. The same FloatRef is handed to every FrameHandler and re-read
        // after each frame.
        durationScale = Ref.FloatRef()
        durationScale.element = 1.0f
      }
      // The loop leaves only by break, and break happens only when a call suspends, so this case
      // never finishes normally and always returns suspended.
      while (true) {
        val onFrame = FrameHandler(second as MutableState<Any?>, third as RunningAnimations, durationScale, scope, 3)
        // The scope and the scale are spilled before each suspension so that the label-1 and
        // label-2 branches can restore them.
        firstCapture = scope
        receiver = durationScale
        label = 1
        if (context[AnimationPolicy.key] != null) {
          throw ClassCastException()
        }
        if (RuntimeCalls.frameClock(context).awaitFrame(this, onFrame) === suspended) {
          break
        }
        // While animations are disabled, wait until the scale becomes positive again.
        if (durationScale.element == 0.0f) {
          val scaleFlow = RuntimeCalls.snapshotFlow(androidx.lifecycle.k0_2(22, scope))
          val isPositive = FlowPredicate(2, null)
          firstCapture = scope
          receiver = durationScale
          label = 2
          if (FlowCalls.first(scaleFlow, isPositive, this) === suspended) {
            break
          }
        }
      }
      return suspended
    }
    // Scroll into view: marks the node as animating, runs a ScopedTask through scrollLogic.scroll
    // at default priority, then resumes all pending requests. Every exit clears animationRunning
    // and trackingChild and cancels the requests that are left.
    10 -> {
      val node = firstCapture as ContentInViewHandler
      val requests = node.requests
      var cancellation: CancellationException? = null
      run animation@{
        if (label != 0) {
          if (label != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
          }
          try {
            result.throwOnFailure()
          } catch (e: CancellationException) {
            // A cancellation breaks out to the shared cleanup after the block, which cancels the
            // requests with this cause and rethrows it.
            cancellation = e
            return@animation
          } catch (e: Throwable) {
            // Any other error is cleaned up here, with cancellation still null, and rethrown.
            node.animationRunning = false
            requests.cancelAll(cancellation)
            node.trackingChild = false
            throw e
          }
        } else {
          result.throwOnFailure()
          // The job of the caller's scope is given to the task along with the viewport state and
          // the animator.
          val animationJob = CoroutineCalls.job((receiver as CoroutineScope).coroutineContext)
          try {
            node.animationRunning = true
            val scrollLogic = node.scrollLogic
            val priority = ScrollPriority.Default
            val task = ScopedTask(second as ViewportState, node, third as ScrollAnimator, animationJob, null, 11)
            label = 1
            if (scrollLogic.scroll(priority, task, this) === suspended) {
              return suspended
            }
          } catch (e: CancellationException) {
            cancellation = e
            return@animation
          } catch (e: Throwable) {
            node.animationRunning = false
            requests.cancelAll(cancellation)
            node.trackingChild = false
            throw e
          }
        }
        try {
          requests.resumeAll()
        } catch (e: CancellationException) {
          cancellation = e
          return@animation
        } catch (e: Throwable) {
          node.animationRunning = false
          requests.cancelAll(cancellation)
          node.trackingChild = false
          throw e
        }
        node.animationRunning = false
        // On success, the requests still left after resumeAll are cancelled with no cause.
        requests.cancelAll(null)
        node.trackingChild = false
        return outcome
      }
      // Cancelled: release pending requests with the cause and rethrow it.
      node.animationRunning = false
      requests.cancelAll(cancellation)
      node.trackingChild = false
      throw cancellation!!
    }
    // Tap gesture: runs GestureLoop over the pointer scope with a TapPressAction built from the
    // scope, the press function, the tap callbacks and a PressScopeImpl.
    11 -> {
      val pointerScope = firstCapture as PointerScope
      if (label != 0) {
        if (label != 1) {
          throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        result.throwOnFailure()
      } else {
        result.throwOnFailure()
        val scope = receiver as CoroutineScope
        val pressScope = PressScopeImpl(pointerScope)
        val gesture = TapPressAction(scope, second as Function3<Any?, Any?, Any?, Any?>, third as TapCallbacks,
            pressScope, null)
        label = 1
        if (GestureLoop.run(pointerScope, gesture, this) === suspended) {
          outcome = suspended
        }
      }
      return outcome
    }
    // Exclusive session: makes a session from the scope and swaps it into the reference, then
    // cancels and joins the previous session's job (label 1). It then runs the block with the
    // session's value (label 2). On return or on failure, the reference is cleared only if it
    // still holds this session.
    12 -> {
      val reference = second as AtomicReference<Any?>
      lateinit var session: SessionHandle
      lateinit var failure: Throwable
      var sessionResult: Any? = null
      run released@{
        run resumed@{
          if (label != 0) {
            if (label != 1) {
              if (label != 2) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
              }
              session = receiver as SessionHandle
              try {
                result.throwOnFailure()
                sessionResult = result.value
                return@resumed
              } catch (e: Throwable) {
                failure = e
                return@released
              }
            }
            // Resumed after join: the previous job has finished, so the block runs next with the
            // restored session.
            session = receiver as SessionHandle
            result.throwOnFailure()
          } else {
            result.throwOnFailure()
            val scope = receiver as CoroutineScope
            // The session pairs this scope's job with the value the initializer builds from the
            // scope, so a later session can cancel this one through that job.
            session = SessionHandle(CoroutineCalls.job(scope.coroutineContext),
                (firstCapture as Lambda<*> as Function1<Any?, Any?>).invoke(scope))
            // Replace the previous session and wait for it to be cancelled.
            val previous = reference.getAndSet(session) as SessionHandle?
            if (previous != null) {
              val previousJob = previous.job
              receiver = session
              label = 1
              previousJob.cancel(null)
              val joined = previousJob.join(this)
              // The result of join is ignored unless it suspended.
              if ((if (joined === suspended) joined else outcome) === suspended) {
                return suspended
              }
            }
          }
          try {
            val block = third as Function2<Any?, Any?, Any?>
            val value = session.value
            receiver = session
            label = 2
            sessionResult = block.invoke(value, this)
            if (sessionResult === suspended) {
              return suspended
            }
          } catch (e: Throwable) {
            failure = e
            return@released
          }
        }
        // compareAndSet clears the slot only while it still holds this session. The loop stops
        // once that succeeds or once another session has replaced it, so a newer session is never
        // removed.
        while (!reference.compareAndSet(session, null) && reference.get() === session) {
        }
        return sessionResult
      }
      // The same release runs before a failure from the block or its resume is rethrown.
      while (!reference.compareAndSet(session, null) && reference.get() === session) {
      }
      throw failure
    }
    // Series details: when the id state holds a string starting with series_, the block loads that
    // series from SeriesRepository and stores the SeriesInfo in the details state. Any other id
    // sets the details to null.
    13 -> {
      var detailsState = third as MutableState<Any?>
      val idState = second as MutableState<Any?>
      var loaded: Any? = null
      run loading@{
        lateinit var failure: Throwable
        run failed@{
          var details: Any? = null
          if (label != 0) {
            if (label != 1) {
              throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            detailsState = receiver as MutableState<Any?>
            try {
              result.throwOnFailure()
              details = result.value
            } catch (e: Throwable) {
              failure = e
              return@failed
            }
          } else {
            result.throwOnFailure()
            // Example: series_42 is loaded, while movie_7 sets the details to null without
            // loading. A null id fails the String cast.
            if (!(idState.value as String).startsWith("series_", false)) {
              detailsState.value = null
              return outcome
            }
            try {
              val repository = SeriesRepository.instance
              val seriesId = idState.value as String
              // firstCapture is not read after this point and is cleared before suspending. The
              // details state is spilled so that the label-1 branch writes to the same state.
              firstCapture = null
              receiver = detailsState
              label = 1
              details = repository.loadSeries(seriesId, this)
              if (details === suspended) {
                return suspended
              }
            } catch (e: Throwable) {
              failure = e
              return@failed
            }
          }
          try {
            // A wrong result type is caught here like a failed load.
            loaded = details as SeriesInfo?
            return@loading
          } catch (e: Throwable) {
            failure = e
          }
        }
        // Load and cast errors are wrapped as a failure instead of propagating, so they end with
        // null details rather than an exception.
        loaded = createFailure(failure)
      }
      // A failed load leaves no details.
      val details = (if (loaded !is Result.Failure) loaded else null) as SeriesInfo?
      detailsState.value = details
      return outcome
    }
    else -> {
      // Focus retry: when the pending flag is true, the block calls ScreenStates.setFlag with
      // false and requests focus. After 50 ms (label 1), and again after a further 120 ms (label
      // 2), it requests focus again while the visible state is still false. Errors from
      // requestFocus are wrapped and dropped.
      val focus = third as FocusHandle
      val visibleState = second as MutableState<Any?>
      val scope = receiver as CoroutineScope?
      run waited@{
        if (label != 0) {
          if (label != 1) {
            if (label != 2) {
              throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            result.throwOnFailure()
            // Resumed after the 120 ms delay: the block goes straight to the last check.
            return@waited
          }
          result.throwOnFailure()
        } else {
          result.throwOnFailure()
          val pending = firstCapture as MutableState<Any?>
          // When the pending flag is false, no focus is requested and no delay runs.
          if (!(pending.value as Boolean)) {
            return outcome
          }
          ScreenStates.setFlag(visibleState, false)
          try {
            focus.requestFocus()
          } catch (e: Throwable) {
            createFailure(e)
          }
          receiver = scope
          label = 1
          if (CoroutineCalls.delay(50L, this) === suspended) {
            return suspended
          }
        }
        // Retry the focus request after short delays.
        if (!(visibleState.value as Boolean)) {
          try {
            focus.requestFocus()
          } catch (e: Throwable) {
            createFailure(e)
          }
        }
        receiver = scope
        label = 2
        // A resume here enters the label-2 branch, which skips to the final visibility check.
        if (CoroutineCalls.delay(120L, this) === suspended) {
          return suspended
        }
      }
      if (!(visibleState.value as Boolean)) {
        try {
          focus.requestFocus()
        } catch (e: Throwable) {
          createFailure(e)
        }
      }
      return outcome
    }
    }
  }
}
