// Stand-in for a writable NFC Forum tag (an NDEF tag of a given capacity) for Robolectric, which has
// no NFC service: an android.nfc.Tag whose tag service is this object, keeping the NDEF message
// written to it (ndefWrite; refused when read-only or too large) and reading it back (ndefRead,
// ndefMessage()). Pass getTag() as NfcAdapter.EXTRA_TAG in an ACTION_TAG_DISCOVERED intent.
package standin.nfc;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class TagStandIn implements InvocationHandler {
    private static final int SUCCESS = 0;
    private static final int ERROR_IO = -1;
    private final int capacity;
    private final boolean writable;
    private NdefMessage message;
    private final Tag tag;

    public TagStandIn(int capacity, boolean writable) {
        this.capacity = capacity;
        this.writable = writable;
        Bundle ndef = new Bundle();
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, capacity);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, writable ? Ndef.NDEF_MODE_READ_WRITE : Ndef.NDEF_MODE_READ_ONLY);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(),
                new Class<?>[]{INfcTag.class}, this);
        tag = new Tag(new byte[]{4, 1, 2, 3, 4, 5, 6}, new int[]{TagTechnology.NDEF},
                new Bundle[]{ndef}, 1, 1L, service);
        // Robolectric's BasicTagTechnology.connect() does not tell the tag, so it starts connected.
        tag.setConnectedTechnology(TagTechnology.NDEF);
    }

    public Tag getTag() {
        return tag;
    }

    /** The NDEF message on the tag, or null while nothing was written. */
    public synchronized NdefMessage ndefMessage() {
        return message;
    }

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "connect":
            case "reconnect":
                return SUCCESS;
            case "isNdef":
            case "isPresent":
            case "isTagUpToDate":
                return true;
            case "ndefIsWritable":
                return writable;
            case "getTechList":
                return new int[]{TagTechnology.NDEF};
            case "ndefRead":
                return message;
            case "ndefWrite": {
                NdefMessage m = (NdefMessage) args[1];
                if (!writable || m.toByteArray().length > capacity)
                    return ERROR_IO;
                message = m;
                return SUCCESS;
            }
            case "getMaxTransceiveLength":
                return capacity;
            case "toString":
                return "TagStandIn";
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == args[0];
            default:
                Class<?> type = method.getReturnType();
                if (type == boolean.class)
                    return false;
                if (type == int.class)
                    return ERROR_IO;
                if (type == long.class)
                    return 0L;
                return null;
        }
    }
}
