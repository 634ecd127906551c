/*
 * Extends the generic manager loader so that AS400 managers receive an optional OS400 library list
 * before they are registered. The list reaches a manager only if setLibraryList was called before
 * that manager's registration.
 */
package com.elratia.common.as400.access;

import com.elratia.common.as400.busobj.OS400LibraryList;
import com.elratia.common.core.access.GenericManagerLoader;

public abstract class GenericManagerLoaderAS400 extends GenericManagerLoader {
    private OS400LibraryList libraryList;

    protected GenericManagerLoaderAS400(String confNamespace, String beanNamespace) {
        super(confNamespace, beanNamespace);
    }

    public void setLibraryList(OS400LibraryList libraryList) {
        this.libraryList = libraryList;
    }

    protected final void registerManagerWithSuffix(AbstractAS400Manager manager) {
        // With no list set, the manager's setLibraryList is not called, and registration still
        // proceeds.
        if (this.libraryList != null) {
            manager.setLibraryList(this.libraryList);
        }
        super.registerManagerWithSuffix(manager);
    }
}
