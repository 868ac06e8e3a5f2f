package app.catalog2

// Kind 0 returns the action's result; any other kind reports whether an action was present and run.
public class DelegatingLambda(private val kind: Int, private val action: (() -> Any?)?) : () -> Any? {

    override fun invoke(): Any? = when(kind) {
        // Kind 0 expects a non-null action and throws if it is missing.
        0 -> action!!.invoke()
        else -> action.let { k ->
            if (k != null) {
                k.invoke()
                true
            } else false
        }
    }
}
