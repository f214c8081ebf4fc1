package jobs

import kotlinx.coroutines.Job

/** The job SwitchJobRunner started last and the value its block produced for it. */
data class JobHandle(val job: Job, val value: Any?)
