-- Sample rows: each job's OS (Moid 0, ParmId 1: 13 Windows, 5 Linux), and its ComputerIP and
-- DHCP rows for the system oid ff (255).
INSERT INTO StcClientTaskData VALUES (1001, 0, 1, '13');
INSERT INTO StcClientTaskData VALUES (1001, 255, 1008, '10.0.0.1');
INSERT INTO StcClientTaskData VALUES (1001, 255, 1031, '0');
INSERT INTO StcClientTaskData VALUES (1002, 0, 1, '5');
INSERT INTO StcClientTaskData VALUES (1002, 255, 1030, '10.0.0.2');
INSERT INTO StcClientTaskData VALUES (1002, 255, 1026, '1');
