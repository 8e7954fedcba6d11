/*
 * Stand-in for ZBar's Java binding (no registry serves it): the codes decoded from one image.
 */
package net.sourceforge.zbar;

import java.util.ArrayList;

public class SymbolSet extends ArrayList<Symbol> {

    public void destroy() {
        clear();
    }
}
