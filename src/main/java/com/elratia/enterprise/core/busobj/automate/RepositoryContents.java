package com.elratia.enterprise.core.busobj.automate;

/**
 * Each value selects which repository item types a listing returns.
 */
public enum RepositoryContents
{
    /** Indicates that the contents should be all of the repository contents */
    ALL,
    /** Indicates that the contents returned should only be processes */
    PROCESSES,
    /** Indicates that the contents should only be workflows */
    WORKFLOWS,
    /** Indicates that the contents should only be Tasks */
    TASKS
}
