#!/usr/bin/env python3
"""Rebuild src/main/assets/QPOS_db.db from schema.sql (empty tables, user_version 3)."""
import os, sqlite3

here = os.path.dirname(os.path.abspath(__file__))
out = os.path.join(here, '..', 'assets', 'QPOS_db.db')
for suffix in ('', '-journal', '-wal', '-shm'):
    if os.path.exists(out + suffix):
        os.remove(out + suffix)
db = sqlite3.connect(out)
db.execute('PRAGMA journal_mode = DELETE')
with open(os.path.join(here, 'schema.sql')) as f:
    db.executescript(f.read())
db.commit()
db.execute('VACUUM')
db.close()
