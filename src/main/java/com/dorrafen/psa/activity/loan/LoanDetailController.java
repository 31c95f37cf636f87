package com.dorrafen.psa.activity.loan;
