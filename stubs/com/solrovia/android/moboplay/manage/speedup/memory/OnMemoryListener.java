// Stand-in for the host app's memory-clear listener: the plug-in implements it, the host calls it
// when a clear (host call 10009) ends.
package com.solrovia.android.moboplay.manage.speedup.memory;

public interface OnMemoryListener {
	void onClearEnd(int killedProcesses, float freedShare, int freedMb, long freedBytes);
}
