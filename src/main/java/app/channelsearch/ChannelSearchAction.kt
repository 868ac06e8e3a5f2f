package app.channelsearch

import app.catalog.CatalogRepository
import app.model.Channel
import app.model.ChannelCategory
import app.model.Program
import k0.k2_2
import k0.y0_2

/**
 * Kind 0 confirms entry into the selected category and closes the dialog;
 * any other kind returns the channels with their current program refreshed.
 */
class ChannelSearchAction(
    @JvmField val source: k2_2<*>,
    @JvmField val state: y0_2<*>,
    @JvmField val kind: Int
) : p9.a {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // The action captures source and state once at creation; invoking it reads their current
        // values.
        val kind = this.kind
        val state = this.state
        val source = this.source
        when (kind) {
            0 -> {
                // A null category or a category without a name skips the unlock, but the dialog is
                // still closed.
                val category = source.value as ChannelCategory?
                if (category != null) {
                    val name = category.name
                    if (name != null) {
                        CatalogRepository.unlockCategory(name)
                    }
                }
                (state as y0_2<Boolean>).value = false
                return b9.p_2.a
            }
            else -> {
                val channels = source.value as List<*>
                // Sized from the source list, with 10 as the fallback when the size is unknown.
                val list = ArrayList<Channel>(c9.p_2.q(channels, 10))
                for (item in channels) {
                    var channel = item as Channel
                    // Looks up the latest program by channel id; channels without an entry are
                    // kept unchanged.
                    val program = (state.value as ProgramSnapshot).programs[channel.id] as Program?
                    if (program != null) {
                        val current = channel.program
                        // A channel is copied only when its program id differs, so channels
                        // already up to date keep their instance.
                        if (current?.id != program.id) {
                            channel = Channel.copyWith(channel, program, false, 479)
                        }
                    }
                    list.add(channel)
                }
                return list
            }
        }
    }
}
