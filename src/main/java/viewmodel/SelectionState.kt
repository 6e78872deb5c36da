package viewmodel

typealias SelectionState = app.consent2.ClusterState
