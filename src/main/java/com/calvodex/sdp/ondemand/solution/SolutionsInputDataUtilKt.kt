package com.calvodex.sdp.ondemand.solution
