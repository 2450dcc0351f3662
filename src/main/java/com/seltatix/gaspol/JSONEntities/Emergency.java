package com.seltatix.gaspol.JSONEntities;

import java.io.Serializable;

/**
 * Emergency information, downloaded and cached. The app reads none of its fields.
 */
public class Emergency implements Serializable {
}
