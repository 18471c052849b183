/*
 * Turns a spoken phrase into a list of commands by consuming lowercased text from the front.
 * parse() calls matchNext() until the text is used up or nothing matches. Each round first tries
 * to switch the current remote by author and name, then looks for the longest matching action of
 * that remote, then tries the built-in words. Each match removes its words from the shared text
 * field, and the length left afterwards sets the status. Errors from looking up remotes or layouts
 * stop parsing and are stored in error.
 */
package app.remote;

import android.content.Context;
import android.util.Log;

import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Remote;

import java.util.ArrayList;

public class SpeechParser {
    String remoteName;
    Context context;
    BackendConnection remotes;

    ArrayList<Command> commands;
    /**
     * Lowercased copy of the whole input, whose length is the baseline for the status.
     */
    String normalized;
    String text;

    String error;
    /**
     * Filled with the current remote's action names when no action matched, so a caller can show
     * what could have been said.
     */
    String unmatched;

    // 2 = everything matched, 1 = partly matched, 0 = nothing matched
    int status;

    public SpeechParser(Context context, BackendConnection remotes, String remoteName) {
        this.context = context;
        this.remotes = remotes;
        this.remoteName = remoteName;

        commands = new ArrayList();

        status = 0;
    }

    private Command matchAction() throws Exception {
        Layout layout = remotes.getLayout(remoteName);
        if (remoteName == null) {
            throw new Exception("You must specify a remote name first.");
        } else if (layout == null) {
            throw new Exception("The selected remote has not been downloaded yet. Please open the remote once to cache it.");
        } else if (layout.Actions == null || layout.Actions.size() == 0) {
            throw new Exception("The selected remote does not have any actions.");
        }
        // Keeps the longest action whose normalized name starts the text, so for "volume up 3" the
        // action "Volume Up" beats "Volume".
        String bestMatch = "";
        for (Action action : layout.Actions) {
            String name = normalize(action.Name);
            if (name.length() > 0 && text.startsWith(name)) {
                if (action.Name.length() > bestMatch.length()) {
                    bestMatch = action.Name;
                }
            }
        }
        if (bestMatch.length() > 0) {
            // Strips the normalized length, since the normalized form is what was matched against
            // the text.
            text = text.substring(normalize(bestMatch).length()).trim();
            Log.v("UrSpeechResults", "Action=" + bestMatch);
            return new Command(remoteName, bestMatch);
        } else {
            unmatched = remoteName + ":";
            for (Action action : layout.Actions) {
                unmatched += "\n  " + action.Name;
            }
            return null;
        }
    }

    private Command matchBuiltin() {
        // "type" and "send" take all remaining text as their argument and empty it, so "type hello
        // world" gives Command("type", "hello world") and ends parsing. The named words take no
        // argument and leave the rest for the next round.
        String[] typeTexts = new String[] {"type", "send"};
        String[] nameTexts = new String[] {"enter",  "mouse", "keyboard", "remotes"};

        for (String typeText : typeTexts) {
            if (text.startsWith(typeText)) {
                text = text.substring(typeText.length()).trim();
                String resultText = text;
                text = "";
                return new Command(typeText, resultText);
            }
        }
        for (String nameText : nameTexts) {
            if (text.startsWith(nameText)) {
                text = text.substring(nameText.length()).trim();
                return new Command(nameText);
            }
        }
        return null;
    }

    private boolean matchNext() throws Exception {
        // An unmatched remote leaves text unchanged. A remote named with nothing after it becomes
        // a "remote" command that switches remotes.
        String name = matchRemote();
        if (name != null) {
            remoteName = name;
            if (text.length() == 0) {
                commands.add(new Command("remote", remoteName));
                return true;
            }
        }
        Command action = null;
        Exception actionError = null;
        // Action errors are held back so a built-in word can still match when the remote has no
        // layout or no actions. They are rethrown only if the built-ins also fail. Errors from
        // matchRemote are not caught here.
        try {
            action = matchAction();
        } catch (Exception e) {
            actionError = e;
        }
        if (action != null) {
            commands.add(action);
            return true;
        }
        Command builtin = matchBuiltin();
        if (builtin != null) {
            commands.add(builtin);
            return true;
        }
        if (actionError != null) {
            throw actionError;
        }
        return false;
    }

    private String matchRemote() throws Exception {
        // work on a copy; text is only consumed when a remote matches
        String remaining = text;

        ArrayList<Remote> allRemoteNames = remotes.getRemotes();
        if (allRemoteNames == null) {
            throw new Exception("No remotes have been downloaded yet. Please connect to a server to download available remotes.");
        } else if (allRemoteNames.size() == 0) {
            throw new Exception("No remotes are available on the server.");
        }

        String name = "";
        String author = "";
        String remoteName = "";

        for (Remote eachRemote : allRemoteNames) {
            // Authors are checked first; the longest matching author wins and is stripped before
            // names are tried.
            if (remaining.startsWith(normalize(eachRemote.Author))) {
                if (eachRemote.Author.length() > author.length()) {
                    author = eachRemote.Author;
                }
            }
        }
        if (author.length() > 0) {
            remaining = remaining.substring(normalize(author).length()).trim();
            Log.v("UrSpeechResults", "Author=" + author);
        }
        for (Remote eachRemote : allRemoteNames) {
            // The friendly name is tried only when the plain name does not match or is not longer.
            // The longest match overall wins, and its ID becomes the result.
            if (remaining.startsWith(normalize(eachRemote.Name)) && eachRemote.Name.length() > name.length()) {
                name = eachRemote.Name;
                remoteName = eachRemote.ID;
                if (author.length() == 0) {
                    author = eachRemote.Author;
                    Log.v("UrSpeechResults", "Author=" + author);
                }
            } else if (eachRemote.FriendlyName != null) {
                if (remaining.startsWith(normalize(eachRemote.FriendlyName))) {
                    if (eachRemote.FriendlyName.length() > name.length()) {
                        name = eachRemote.FriendlyName;
                        String friendlyName = eachRemote.Name;
                        remoteName = eachRemote.ID;
                        if (author.length() == 0) {
                            author = eachRemote.Author;
                            Log.v("UrSpeechResults", "Author=" + author);
                        }
                    }
                }
            }
        }
        if (name.length() > 0) {
            remaining = remaining.substring(normalize(name).length()).trim();
            Log.v("UrSpeechResults", "name=" + name);
        }

        // text changes only on a match, so on failure any author words stay in place for action
        // matching.
        if (name.length() > 0) {
            text = remaining;
            return remoteName;
        } else {
            return null;
        }
    }

    public ArrayList<Command> getCommands() {
        return commands;
    }

    public String getError() {
        return  error;
    }

    public int getStatus() {
        return status;
    }

    public String getNormalized() {
        return normalized;
    }

    public String getUnmatched() {
        return unmatched;
    }

    /**
     * Letters and digits are kept. A run of other characters after a letter or digit becomes one
     * space, and each '_' after a space adds one more. For example "Hello_World-2" becomes "hello
     * world 2" and "a, b" becomes "a b".
     */
    private String normalize(String input) {
        char[] s = input.toCharArray();
        String result = "";
        char lastChar = ' ';
        for (char c : s) {
            if (Character.isLetterOrDigit(c)) {
                result += c;
                lastChar = c;
            } else if (lastChar != ' ') {
                result += " ";
                lastChar = ' ';
            } else if (c == '_') {
                result += " ";
                lastChar = ' ';
            }
        }
        return result.toLowerCase().trim();
    }

    public int parse(String input) {

        // The input is lowercased but not normalized, so punctuation in the spoken text must line
        // up with the normalized names for prefixes to match.
        text = input.toLowerCase();
        normalized = input.toLowerCase();
        while (text.length() > 0) {
            try {
                if (!matchNext()) {
                    error = "Unknown: " + text;
                    break;
                }
            } catch (Exception e) {
                error = e.getMessage();
                break;
            }
        }
        // Example: for "tv power" (8 chars), if only the remote "tv" matches, "power" (5 chars)
        // remains and the status is 1.
        if (text.length() == 0) {
            status = 2;
        } else if (text.length() < normalized.length()) {
            status = 1;
        } else {
            status = 0;
        }
        return status;
    }

    /**
     * name is an action, a built-in word or "remote". argument holds the remote for actions and
     * switches, the typed text for type and send, and null for the other built-ins.
     */
    public class Command {
        public String name;
        public String argument;

        public Command(String name, String argument) {
            this.name = name;
            this.argument = argument;
        }

        public Command (String name) {
            this.name = name;
        }
    }

}
