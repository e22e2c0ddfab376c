package com.dralerio.droidplugin.service.proxy;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Named by DockerConfig for the hooks that run a copy's scheduled jobs through it. Minimal version
 * (written by core-api so that DockerConfig compiles): it has no job to run.
 */
public class DockerJobProxy extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
