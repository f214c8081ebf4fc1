package jobs

import kotlinx.coroutines.Job

class JobHandle(val job: Job, val value: Any?)
