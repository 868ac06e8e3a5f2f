/*
 * Chooses the program to show for a channel at a given time and passes the channel and that
 * program to the callback. It prefers a program running at that time, then the first program
 * starting later, then the last one in the list. An empty program list passes null.
 */
package app.ui2;

import java.util.Iterator;
import java.util.List;

import app.model.Channel;
import app.model.EpgEntry;
import app.model.Program;

public final class SegmentLookupAction implements kotlin.jvm.functions.Function0<Object> {
    public final EpgEntry track;
    public final kotlin.jvm.functions.Function2 onFound;
    public final long timeMillis;
    public SegmentLookupAction(EpgEntry entry, kotlin.jvm.functions.Function2 callback, long time) { track=entry; onFound=callback; timeMillis=time; }
    @Override public Object invoke() {
        EpgEntry currentTrack = track;
        Iterable programsIterable = currentTrack.getPrograms();
        List trackSegments = currentTrack.getPrograms();
        long currentTime = timeMillis;
        Iterator iterator = programsIterable.iterator();
        Object element;
        // program running at the given time
        while (true) {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }
            element = iterator.next();
            Program segment = (Program)element;
            // The start is inclusive and the end exclusive. For example, with start 100 and end
            // 200, times 100 through 199 match and 200 does not.
            if (segment.getStartTime() <= currentTime && segment.getEndTime() > currentTime) {
                break;
            }
        }
        Program program = (Program) element;
        if (program == null) {
            // otherwise the next upcoming program, else the last one
            Object nextElement = null;
            // Programs are scanned in list order, so this finds the first later-starting program
            // in that order. That program is the nearest one only if the list is sorted by start.
            for (Object probe : trackSegments) {
                Program programState = (Program)probe;
                if (programState.getStartTime() > currentTime) {
                    nextElement = probe;
                    break;
                }
            }
            Program startTimeParams = (Program)nextElement;
            if (startTimeParams != null) {
                program = startTimeParams;
            } else program = (Program)kotlin.collections.CollectionsKt.lastOrNull(trackSegments);
        }
        kotlin.jvm.functions.Function2 suspendFunction2 = onFound;
        Channel channel = currentTrack.getChannel();
        Program segment = program;
        suspendFunction2.invoke(channel, segment);
        return kotlin.Unit.INSTANCE;
    }
}
