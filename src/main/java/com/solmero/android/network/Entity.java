package com.solmero.android.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The content of a server response. Fields the entity doesn't name are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public interface Entity extends Serializable {
}
