-- Results layout of renvozo/fm1120 (FM1120, model 20): three digital inputs, each group of three in a
-- row (digital1..3, has_digital1..3, cat_digital1..3, evt_digital1..3), then tag (results 34..46,
-- last_result 33..45). Load into locator_results_fm1120 after locator.sql (setup.sh).
ALTER TABLE results MODIFY digital3 int DEFAULT 0 AFTER digital2;
ALTER TABLE results MODIFY has_digital3 int DEFAULT 0 AFTER has_digital2;
ALTER TABLE results MODIFY cat_digital3 varchar(255) DEFAULT '' AFTER cat_digital2;
ALTER TABLE results MODIFY evt_digital3 varchar(255) DEFAULT '' AFTER evt_digital2;
ALTER TABLE last_result MODIFY digital3 int DEFAULT 0 AFTER digital2;
ALTER TABLE last_result MODIFY has_digital3 int DEFAULT 0 AFTER has_digital2;
ALTER TABLE last_result MODIFY cat_digital3 varchar(255) DEFAULT '' AFTER cat_digital2;
ALTER TABLE last_result MODIFY evt_digital3 varchar(255) DEFAULT '' AFTER evt_digital2;
