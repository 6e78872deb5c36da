package com.fasterxml.jackson.databind.deser.std

typealias x0_2 = MapUpdateListener
