package com.st.stellar.component;

import org.eclipse.emf.common.notify.impl.AdapterImpl;

/**
 * Marks a resource set as held by an open editor; the editor takes it off when it closes.
 */
public class DisposalAdapter extends AdapterImpl {
}
