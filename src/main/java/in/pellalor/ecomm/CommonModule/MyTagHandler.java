package in.pellalor.ecomm.CommonModule;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Renders the list tags Html leaves out: each list item starts a new bulleted line.
 */
public class MyTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Html calls this only for tags it does not render itself. Closing li and opening ul add
        // nothing, and items of any list get the same bullet.
        if (tag.equalsIgnoreCase("li") && opening) {
            output.append("\n\u2022 ");
        } else if (tag.equalsIgnoreCase("ul") && !opening) {
            output.append("\n");
        }
    }
}
