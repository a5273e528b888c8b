package com.renvozo.mtcpdownload.ui.callback;

/** A view that shows the download progress of one app package. */
public interface IProgressObserver {
}
