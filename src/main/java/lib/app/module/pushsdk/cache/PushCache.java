/*
 * Orders messages newest first: by time descending, and for equal times by row id descending, so
 * the later insert comes first.
 */
package lib.app.module.pushsdk.cache;

import com.obraren.vipgift.push.data.MessageInfo;

import java.util.Comparator;

public class PushCache implements Comparator<MessageInfo> {

    @Override
    public int compare(MessageInfo a, MessageInfo b) {
        int byTime = Long.compare(b.getTime(), a.getTime());
        return byTime != 0 ? byTime : Long.compare(b.getId(), a.getId());
    }
}
