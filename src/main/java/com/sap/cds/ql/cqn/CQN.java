package com.sap.cds.ql.cqn;

import com.sap.cds.JSONizable;

/**
 * A statement in the CQN notation.
 */
public interface CQN extends JSONizable {
}
