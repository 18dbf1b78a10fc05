/*
 * A single-method callback; each implementer decides what restart() does.
 */
package com.galvovex.volley.restartinterface;

/**
 * 类说明：Restart 接口
 * 
 */
public interface IRestart {
	void restart();
}
