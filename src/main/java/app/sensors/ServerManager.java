/*
 * Manages the stored server list and the active server on top of AppPrefs. Each method reloads the
 * list through getServers and changes the list it gets back. Methods that change the list then
 * write the whole list back with AppPrefs.setHosts; nothing is kept between calls. Positions are
 * indexes into that list, in the same order getServerNames returns the names. Making a server
 * active stores it with AppPrefs.setHost and then calls BackendConnector.start.
 */
package app.sensors;

import android.content.Context;

import app.core.AppPrefs;

import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.analytics.EventParam;
import com.dorronex.v3.backend.core.BackendConnector;
import com.dorronex.v3.backend.core.RemoteEntry;

import java.util.ArrayList;
import java.util.List;

public class ServerManager
{
    public static void addServer(Context context, RemoteEntry newServer, boolean setActive)
    {
        addServerTracked(context, newServer, setActive, false);
    }

    /**
     * Records the analytics event first, then appends the server. No duplicate check is made here;
     * containsServer can be used first when duplicates matter.
     */
    public static void addServerTracked(Context context, RemoteEntry newServer, boolean setActive, boolean fromAutoUpdate)
    {
        Analytics.trackValue(context, AnalyticsEvent.SERVER_ADDED, EventParam.AUTOMATIC_SERVER, fromAutoUpdate);

        List<RemoteEntry> servers = getServers(context);

        servers.add(newServer);

        AppPrefs.setHosts(context, servers);

        if (setActive)
        {
            setActiveServer(context, newServer);
        }
    }

    /**
     * The host is saved before BackendConnector.start runs.
     */
    public static void setActiveServer(Context context, RemoteEntry newServer)
    {
        AppPrefs.setHost(context, newServer);

        BackendConnector.start(context);
    }

    public static RemoteEntry getServer(Context context, int i)
    {
        List<RemoteEntry> servers = getServers(context);

        return servers.get(i);
    }

    /**
     * indexOf compares entries with RemoteEntry.equals and returns -1 when the active host is not
     * in the list.
     */
    public static int getActiveIndex(Context context)
    {
        List<RemoteEntry> servers = getServers(context);

        return servers.indexOf(getActiveServer(context));
    }

    public static RemoteEntry getActiveServer(Context context)
    {
        return AppPrefs.getHost(context);
    }

    /**
     * Builds one host name per entry, in list order, so array index i names the server at position
     * i.
     */
    public static CharSequence[] getServerNames(Context context)
    {
        List<RemoteEntry> servers = getServers(context);
        
        ArrayList<CharSequence> tempList = new ArrayList<CharSequence>();

        for (RemoteEntry server : servers)
        {
            tempList.add(server.host);
        }

        CharSequence[] hostNames = new CharSequence[tempList.size()];
        tempList.toArray(hostNames);

        return hostNames;
    }

    /**
     * wasActive is worked out before the removal because the positions shift afterwards. If the
     * active server is removed, position 0 of the remaining list becomes active; if none remain,
     * the stored host is left as it was.
     */
    public static void removeServer(Context context, int position)
    {
        boolean wasActive = position == getActiveIndex(context);

        List<RemoteEntry> servers = getServers(context);
        servers.remove(position);
        AppPrefs.setHosts(context, servers);

        if (wasActive && servers.size() > 0)
        {
            selectServer(context, 0);
        }
    }

    /**
     * Compares host names ignoring case and returns the first match, or null when none match.
     */
    public static RemoteEntry findServerByName(Context context, String name)
    {
        for (RemoteEntry server : getServers(context))
        {
            if (server.host.equalsIgnoreCase(name))
            {
                return server;
            }
        }

        return null;
    }

    /**
     * Removing and then inserting at the same index keeps every other entry in place. An
     * out-of-range index makes List.remove throw IndexOutOfBoundsException before anything is
     * saved.
     */
    public static void replaceServer(Context context, int index, RemoteEntry newEntry, boolean setActive)
    {
        List<RemoteEntry> servers = getServers(context);
        servers.remove(index);
        servers.add(index, newEntry);
        AppPrefs.setHosts(context, servers);

        if (setActive)
        {
            setActiveServer(context, newEntry);
        }
    }

    public static List<RemoteEntry> getServers(Context context)
    {
        return AppPrefs.getHosts(context);
    }

    /**
     * newIndex must be a valid position, or the List.get in getServer throws
     * IndexOutOfBoundsException.
     */
    public static void selectServer(Context context, int newIndex)
    {
        RemoteEntry newServer = getServer(context, newIndex);
        setActiveServer(context, newServer);
    }

    /**
     * Calls newServer.equals on each stored entry, so newServer must not be null.
     */
    public static boolean containsServer(Context context, RemoteEntry newServer)
    {
        for (RemoteEntry server : getServers(context))
        {
            if (newServer.equals(server))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares token values ignoring case and returns the first match, or null when none match.
     */
    public static RemoteEntry findServerById(Context context, String id)
    {
        for (RemoteEntry server : getServers(context))
        {
            if (server.token.equalsIgnoreCase(id))
            {
                return server;
            }
        }

        return null;
    }
}
