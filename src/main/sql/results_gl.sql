-- Results layout of the Queclink GL packages alvano (GL50M, model 30), cyradex (GL500M, 31), selrolor
-- (GL320M, 32), melvabex (GL300M, 23) and mirivio (GL300W, 15): they write only last_result and read
-- accuracy at 33, right after other_params. Load into locator_results_gl after locator.sql (setup.sh).
ALTER TABLE last_result MODIFY accuracy int DEFAULT 0 AFTER other_params;
