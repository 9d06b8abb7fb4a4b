-- Results layout of privevia (GV500M, model 25), norlalin (GV75M, 26) and daldetec (GV75W, 22): their
-- inserts and positional readers put accuracy right after longitude (results 5, last_result 4).
-- Load into locator_results_gv after locator.sql (setup.sh); moving a column keeps the rows.
ALTER TABLE results MODIFY accuracy int DEFAULT 0 AFTER longitude;
ALTER TABLE last_result MODIFY accuracy int DEFAULT 0 AFTER longitude;
