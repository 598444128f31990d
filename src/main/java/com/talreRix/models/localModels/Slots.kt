package com.talreRix.models.localModels

import java.io.Serializable

/**
 * A start-time slot kept in the local store.
 */
class Slots : Serializable
