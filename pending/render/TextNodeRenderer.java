/*
 * Appends a text node's literal directly to the shared builder, then throws an exception built
 * from the helper's item list if that list holds anything.
 */
package render;

import rendering.NodeRenderer;
import rendering.TextBuffer;

import app.location.GhdDao;

import util.ExceptionUtils;

import java.util.ArrayList;
import java.util.Iterator;

import nodes.Node;
import nodes.Text;

public final class TextNodeRenderer implements NodeRenderer {

    public final LinkRenderHelper helper;

    public TextNodeRenderer(LinkRenderHelper helper){
        this.helper = helper;
    }

    @Override
    public final void render(GhdDao ctx, Node node) {
        String text = ((Text)node).literal;
        TextBuffer w = (TextBuffer) ctx.writer;
        StringBuilder sb = w.builder;
        // The text is appended before the check, so it stays in the buffer even when the exception
        // is thrown.
        sb.append(text);
        ArrayList items = helper.items;
        if(!items.isEmpty()) {
            int start = ctx.getLength();
            // any registered text listener is rejected
            Iterator iterator = items.iterator();
            if (iterator.hasNext()) {
                throw ExceptionUtils.fromIterator(iterator);
            }
        }
    }
}
