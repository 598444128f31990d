/*
 * Declares an empty class that holds no data and has no behaviour.
 */
package com.talreRix.models

class HomePageExpertData
