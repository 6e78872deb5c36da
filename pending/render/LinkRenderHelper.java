/*
 * Writes a block of literal text framed as follows: a no-break space and a newline, then the text,
 * then a fresh line and a closing no-break space. One insertFormatted call covers the whole block
 * from the recorded start, with the destination argument stored as the code-block info.
 */
package render;

import state.ClusterGroupStore;

import rendering.TextBuffer;

import app.location.GhdDao;

import java.util.ArrayList;

import nodes.Block;

public final class LinkRenderHelper {

    /**
     * TextNodeRenderer treats any element in this list as an error.
     */
    public final ArrayList items = new ArrayList<>(0);

    public static void renderLink(GhdDao ctx, String destination, String text, Block node){
        ctx.ensureTrailingNewline();
        int start = ctx.getLength();
        TextBuffer w = (TextBuffer) ctx.writer;
        StringBuilder sb = w.builder;
        sb.append('\u00A0');
        sb.append('\n');
        // The marker position is taken after the newline, so it points at the first character of
        // text.
        w.addMarker(sb.length(), text);
        sb.append((CharSequence) text);
        ctx.ensureTrailingNewline();
        w.appendChar('\u00A0');
        ClusterGroupStore state = (ClusterGroupStore) ctx.helper;
        RenderKeys.CODE_BLOCK_INFO.set(state, destination);
        ctx.insertFormatted(node, start);
        ctx.appendLineBreak(node);
    }
}
