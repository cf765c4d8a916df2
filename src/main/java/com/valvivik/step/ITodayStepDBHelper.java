/*
 * Declares storage for TodayStepData records: inserting, querying by date or in full, updating,
 * deleting all and closing.
 */
package com.valvivik.step;

import java.util.List;

interface ITodayStepDBHelper {

	boolean insertStep(TodayStepData data);
	
	List<TodayStepData> queryByDate(String date);

	List<TodayStepData> queryAll();

	List<TodayStepData> queryByDateWithLimit(String date, int limit);
	
	void updateStep(TodayStepData data);
	
	void updateSteps(String date, int steps);
	
	void deleteAll();

	void closeDb();
}
