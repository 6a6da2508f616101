/*
 * Declares a download service contract: init takes a client config, build turns one request into a
 * task, and tasks are enqueued or cancelled in batches.
 */
package com.dalveren.android.download.service;

import com.dalveren.android.spear.SpearService;

import org.jetbrains.annotations.NotNull;

import download.DownloadTask;

import app.config7.DownloadRequest;

import app.config7.ClientConfig;

import download.DownloadListener;

@SpearService
public interface IDownloadService {

    void init(@NotNull ClientConfig clientConfig);

    @NotNull
    DownloadTask build(@NotNull DownloadRequest downloadRequest);

    /**
     * Unlike the task array, the listener is not marked NotNull.
     */
    void enqueue(@NotNull DownloadTask[] downloadTasks, DownloadListener downloadListener);

    void cancelAll();

    void cancel(@NotNull DownloadTask[] downloadTasks);
}
