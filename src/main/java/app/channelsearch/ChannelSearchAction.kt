/*
 * A no-argument callback whose meaning depends on kind; source and state are read when it is
 * invoked, not when it is built. Kind 0 writes state as a Boolean flag. Other kinds only read
 * state, as a guide load state, and return a new list.
 */
package app.channelsearch

import app.catalog4.CatalogRepository
import app.model.Channel
import app.model.ChannelCategory
import app.model.Program
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import app.channelsearch.LiveTvGuideLoadState as ProgramSnapshot

/**
 * Kind 0 confirms entry into the selected category and closes the dialog;
 * any other kind returns the channels with their current program refreshed.
 */
class ChannelSearchAction(
    @JvmField val source: State<*>,
    @JvmField val state: MutableState<*>,
    @JvmField val kind: Int
) : () -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        val kind = this.kind
        val state = this.state
        val source = this.source
        when (kind) {
            0 -> {
                val category = source.value as ChannelCategory?
                if (category != null) {
                    val name = category.name
                    if (name != null) {
                        // Only a selected category with a non-null name is unlocked. The flag
                        // below is cleared in every case, including when nothing is selected.
                        CatalogRepository.unlockCategory(name)
                    }
                }
                (state as MutableState<Boolean>).value = false
                return Unit
            }
            else -> {
                val channels = source.value as List<*>
                val list = ArrayList<Channel>(channels.size)
                for (item in channels) {
                    var channel = item as Channel
                    // The guide state is read again for each channel. A channel is copied only
                    // when a program exists for its id and that program's id differs from the
                    // current one. Otherwise the same instance is kept, so the output has the same
                    // order and size as the input.
                    val program = (state.value as ProgramSnapshot).currentProgramsByChannelId[channel.id] as Program?
                    if (program != null) {
                        val current = channel.currentProgram
                        if (current?.id != program.id) {
                            channel = channel.copy(currentProgram = program)
                        }
                    }
                    list.add(channel)
                }
                return list
            }
        }
    }
}
